// Stand-in for the HiPermission library: the outcome of HiPermission.checkMutiPermission.
package me.weyye.hipermission;

public interface PermissionCallback {

    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
