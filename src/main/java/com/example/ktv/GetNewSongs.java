/*
 * A Thread subclass with no members of its own, so running it does nothing.
 */
package com.example.ktv;

public class GetNewSongs extends Thread {
}
