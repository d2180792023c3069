/*
 * Log tag and pool names. The thread factory prefixes each name with "G", so threads are named
 * GSERIAL-0, GDEFAULT-1 and so on.
 */
package app.main;

class SchedulerConstants {

    static final String LOG_TAG = "GScheduler" ;

    static final String DEFAULT_POOL_NAME = "DEFAULT";

    static final String BACKGROUND_POOL_NAME = "BACKGROUND";

    static final String SCHEDULED_POOL_NAME = "SCHEDULED";

    static final String SERIAL_POOL_NAME = "SERIAL";

}
