/*
 * Serializable record holding a timestamp plus either a lock type and level or a package name and
 * label. The two filling constructors set disjoint fields, leaving the rest at 0 or null.
 */
package app.model;

import java.io.Serializable;

public class LockRecord implements Serializable {
   /**
    * Adds 500 in the timestamp's own unit, so a record with timestamp 1000 expires at 1500.
    */
   public long getExpiryTime() {
        return this.timestamp + 500L;
    }

    private int lockType;
    private int lockLevel;
    private long timestamp;
    private String packageName;
    private String label;

    public LockRecord() {
    }

    public LockRecord(int lockType, int lockLevel, int timestamp) {
        this.lockType = lockType;
        this.lockLevel = lockLevel;
        this.timestamp = timestamp;
    }

    public LockRecord(String packageName, String label, int timestamp) {
        this.packageName = packageName;
        this.label = label;
        this.timestamp = timestamp;
    }

    public int getLockType() {
        return this.lockType;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getLabel() {
        return this.label;
    }

    public int getLockLevel() {
        return this.lockLevel;
    }
}
