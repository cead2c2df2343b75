// Stand-in for the maker's persistence framework: persistence started inside a command-line tool's own process.
package com.adventnet.persistence;

public class StandAlonePersistence {
    public void startServer() throws PersistenceException {
        PersistenceInitializer.startDB();
    }

    public void stopDB() {
        PersistenceInitializer.stopDB();
    }
}
