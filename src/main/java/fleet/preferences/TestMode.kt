package fleet.preferences

/** Whether this runs as a test: system property `fleet.test.mode` set to true. */
fun isFleetTestMode(): Boolean = System.getProperty("fleet.test.mode").toBoolean()
