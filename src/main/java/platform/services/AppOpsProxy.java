/*
 * Interface that checks an app-op for a uid and package name.
 */
package platform.services;

public interface AppOpsProxy {

    int checkOp(String op, int uid, String packageName);
}
