package uk.co.beldanor.lib.interfaces;

/**
 * Callbacks of PermissionsCheckerHelper. callPhoneGranted is answered by every screen that can
 * place a call. The two location answers have empty defaults, so a screen that never asks for the
 * location through this interface does not have to implement them.
 */
public interface PermissionCheckerInterface {

    /**
     * The CALL_PHONE permission is held, so the call can be placed now.
     */
    void callPhoneGranted();

    /**
     * The location permission was refused.
     */
    default void locationDenied() {
    }

    /**
     * The location permission is held.
     */
    default void locationGranted() {
    }
}
