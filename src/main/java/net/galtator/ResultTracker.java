/*
 * Synchronized singleton that keeps the hosts of the latest ping round and the set of hosts that
 * answered. startRound increments the round number and clears both collections, and recordReached
 * accepts a result only if it carries the current round number.
 */
package net.galtator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rounds of server pings: each round numbers the servers it pings and keeps the ones that answered.
 */
public class ResultTracker {
    private static ResultTracker instance;
    private long round = 0L;
    private final List<String> hosts = new ArrayList<>();
    private final Set<String> reached = new HashSet<>();

    public static synchronized ResultTracker getInstance() {
        if (instance == null) {
            instance = new ResultTracker();
        }
        return instance;
    }

    /** Starts a round over hosts and returns its number. */
    public synchronized long startRound(List<String> hosts, List<String> priorityNodes) {
        round++;
        this.hosts.clear();
        this.hosts.addAll(hosts);
        reached.clear();
        return round;
    }

    public synchronized void recordReached(long round, String host) {
        // A reply tagged with round 2 that arrives after round 3 has started is dropped, so late
        // pings never enter the new round's set.
        if (round == this.round) {
            reached.add(host);
        }
    }

    public synchronized void reset() {
        round = 0L;
        hosts.clear();
        reached.clear();
    }
}
