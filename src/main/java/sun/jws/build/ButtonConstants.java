package sun.jws.build;

/**
 * States of a build.
 */
interface ButtonConstants {
    /**
     * These are distinct codes for the three states of a build.
     */
    static final int BUILD_RUNNING = 1;
    static final int BUILD_FAILED = 2;
    static final int BUILD_SUCCEEDED = 3;
}
