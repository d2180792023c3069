package app.main

/**
 * One ping of a server address: the round trip in milliseconds (1000 when it timed out) and a
 * short note on what happened.
 */
class PingResult(val time: Int, val message: String)
