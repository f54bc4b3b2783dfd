// Stand-in for ksoap2's ServiceConnection (ksoap2 is not served) for local runs: the connection a Transport hands out.
package org.ksoap2.transport;

/**
 * Empty in this stub; ksoap2's ServiceConnection declares connect, disconnect, request properties
 * and stream access.
 */
public interface ServiceConnection {
}
