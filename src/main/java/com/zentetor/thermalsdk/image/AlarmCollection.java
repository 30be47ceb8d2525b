/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zentetor.thermalsdk.image;

class AlarmCollection {

}
