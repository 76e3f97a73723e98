/*
 * Kinds of tracked event; the name is stored as text and forms keys such as CLICKcom.b.
 */
package rpc.messages;

public enum EventType {
    CLICK, INSTALL, UNINSTALL
}
