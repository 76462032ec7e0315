/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alsavel.flashlight.common.f;

class Placeholder {
}
