/*
 * An empty public class: it declares no fields, constructors or methods.
 */
package com.ellerio.jnexpertapp.db;

public class JNDatabaseConstants {
}
