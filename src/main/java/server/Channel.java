/*
 * Wraps one ConfigBean. parse keeps the raw JSON, lets ConfigBean.parseSimple read it, then copies
 * the link into id and turns each option into a Node holding a port and a password. toJson comes
 * from the bean, while getPing reads the raw JSON kept by parse.
 */
package server;

import app.config2.ConfigBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A server as the tunnel service gets it from the app: the JSON of a ConfigBean (its link is the
 * host, its options the ports with their passwords). Read and written through ConfigBean itself.
 */
public class Channel {
    /**
     * Starts as "" and takes the bean's link on every parse.
     */
    public String id = "";
    private final ConfigBean bean = new ConfigBean();
    private JSONObject source = new JSONObject();
    private final List<Node> nodes = new ArrayList<>();

    public void parse(JSONObject json) {
        source = json;
        bean.parseSimple(json);
        id = bean.getLink();
        // Clearing first makes a second parse replace the node list instead of appending to it.
        nodes.clear();
        if (bean.getItems() != null) {
            for (Object item : bean.getItems()) {
                ConfigBean.Option option = (ConfigBean.Option) item;
                nodes.add(new Node(option.getId(), option.getText()));
            }
        }
    }

    public String getName() {
        return bean.getLink();
    }

    public List<Node> getNodes() {
        return nodes;
    }

    /** The average ping the app measured for this server, sent beside its JSON. */
    public int getPing() {
        // optInt returns 0 when avg_ping is missing or not numeric, so a server with no
        // measurement reads as 0.
        return source.optInt("avg_ping");
    }

    public JSONObject toJson() {
        return bean.toJson();
    }

    /** One port of the server. */
    public static class Node {
        private final int port;
        private final String password;

        public Node(int port, String password) {
            this.port = port;
            this.password = password;
        }

        public int getPort() {
            return port;
        }

        public String getPassword() {
            return password;
        }
    }
}
