/*
 * Holds no data, so a receiver learns only that an event of this type occurred.
 */
package com.lenovo.linkapp.event;

public class RemoveGadgetEvent {
}
