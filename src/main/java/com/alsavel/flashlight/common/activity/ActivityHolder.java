/*
 * Declares an empty package-private class with no members.
 */
package com.alsavel.flashlight.common.activity;

class ActivityHolder {
}
