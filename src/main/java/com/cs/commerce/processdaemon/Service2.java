package com.cs.commerce.processdaemon;

/**
 * The keep-alive service of the ":process2" process (DaemonHelper's process 2), the daemon's
 * second process that watches the main one. It keeps its process running as Service1 keeps the
 * main one.
 */
public class Service2 extends Service1 {
}
