/*
 * An empty public class with no fields, methods or behavior of its own.
 */
package app.drawable;

public class Placeholder {}
