package datausage;

import com.lanberio.util.StatsDatabase;

/**
 * An app's traffic trace as the Trace table keeps it: its uid, package and application name and
 * four flags (flag1 mobile, flag2 running, flag4 disabled, flag5 has receivers).
 */
public class TraceRecord {
    public int uid;
    public boolean flag1;
    public boolean flag2;
    public boolean flag4;
    public boolean flag5;
    private String packageName;
    private String applicationName;

    public void setValues(String packageName, String applicationName) {
        this.packageName = packageName;
        this.applicationName = applicationName;
    }

    /** Writes this trace as a new Trace row. */
    public void saveTo(StatsDatabase database) {
        database.insertTrace(this.uid, this.packageName, this.applicationName, this.flag1, this.flag2, this.flag4, this.flag5);
    }
}
