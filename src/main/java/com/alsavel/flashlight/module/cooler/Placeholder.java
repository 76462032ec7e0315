/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alsavel.flashlight.module.cooler;

class Placeholder {
}
