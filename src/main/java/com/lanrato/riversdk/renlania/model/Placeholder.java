/*
 * Empty class in the model package with no fields or methods.
 */
package com.lanrato.riversdk.renlania.model;

public class Placeholder {
}
