/*
 * Stand-in for androidx.room:room-rxjava3 (not served here): what Room's generated code throws
 * for a Single query that finds no row.
 */
package androidx.room.rxjava3;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
