package com.lanrilor.login;

/**
 *
 * User status codes.
 *
 */
public interface LoginStatusCodes
{
    /***
     * User is inactive.
     */
    public static final int STATUS_INACTIVE = 0;

    /***
     * User is active.
     */
    public static final int STATUS_ACTIVE = 1;

    /**
     * User is locked out.
     */
    public static final int STATUS_LOCKED = 2;

    /***
     * User's password is expired.
     */
    public static final int STATUS_EXPIRED = 3;

    /***
     * User creation is pending.
     */
    public static final int STATUS_PENDING = 4;

    /***
     * Unknown status
     */
    public static final int STATUS_UNKNOWN = -1;

}
