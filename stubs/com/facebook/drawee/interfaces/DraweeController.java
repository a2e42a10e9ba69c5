// Stand-in for Fresco's com.facebook.drawee.interfaces.DraweeController: what a drawee view shows.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
