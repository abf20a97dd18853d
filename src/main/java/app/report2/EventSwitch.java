/*
 * Describes one reportable event: its URL path, its numeric id in the stored switch map, and
 * whether uploading it is on. Each EventType constant owns a single mutable EventSwitch.
 * EventReporter.getSwitch updates that shared object, so its state carries over between calls.
 */
package app.report2;

public class EventSwitch {
    public String name;
    public int id;
    public boolean enabled;

    public enum EventType {
        EVENT_CONNECT_STATUS(new EventSwitch("/Log/Event/connectStatus", 2, 1)),
        EVENT_CONNECT_INFO(new EventSwitch("/Log/Event/connectInfo", 3, 1));
        
        private EventSwitch eventSwitch;

        private EventType(EventSwitch eventSwitch) {
            this.eventSwitch = eventSwitch;
        }

        public EventSwitch getEventSwitch() {
            return this.eventSwitch;
        }
    }

    public EventSwitch(String name, int id, int enabledFlag) {
        this.name = name;
        this.id = id;
        // Only a flag of 1 enables the event; any other value disables it.
        this.enabled = enabledFlag == 1;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
