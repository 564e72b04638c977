package platform.services;

/**
 * Single-method interface for app operation checks returning an int result.
 */
public interface AppOpsProxy {

    int checkOp(String str, int i, String str2);
}
