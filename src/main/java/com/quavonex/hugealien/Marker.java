/*
 * An empty package-private class that declares no members.
 */
package com.quavonex.hugealien;

final class Marker {
}
