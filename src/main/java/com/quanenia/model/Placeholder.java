/*
 * Empty final class with no fields or methods.
 */
package com.quanenia.model;

public final class Placeholder {
}
