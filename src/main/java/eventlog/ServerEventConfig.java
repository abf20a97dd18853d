/*
 * Holds one server event's name, id, enabled flag and send interval. Status 1 gives enabled and
 * any other status disabled, and isEventAllowed may later replace the flag with the runtime map
 * value looked up by id.
 */
package eventlog;

public class ServerEventConfig {
    private String name;
    private int id;
    private boolean enabled;
    private int sendInterval;
    public ServerEventConfig(String name, int id, int status, int sendInterval) {
        this.name = name;
        this.id = id;
        this.sendInterval = sendInterval;
        this.enabled = status == 1;
    }

    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
