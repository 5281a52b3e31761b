/*
 * Single-method contract for objects that can be told to dispose themselves.
 */
package com.mivanix.tickets.View.TouchView.utils;

public interface IDisposable {

    void dispose();
}
