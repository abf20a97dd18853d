/*
 * Holds one log event's name, id, category id and enabled flag. EventConfigCache builds it from
 * the asset config, and isLogAllowed replaces the flag with the runtime map value looked up by
 * catId.
 */
package eventlog;

public class LogEventInfo {
    private String name;
    private int id;
    private int catId;
    private boolean enabled;

    public LogEventInfo(String name, int id, int catId, boolean enabled) {
        this.name = name;
        this.id = id;
        this.catId = catId;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public int getCatId() {
        return catId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
