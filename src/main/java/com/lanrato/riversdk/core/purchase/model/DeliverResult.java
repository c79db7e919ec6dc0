package com.lanrato.riversdk.core.purchase.model;

/**
 * Tells the purchase screen that the game's server delivered the purchase.
 */
public class DeliverResult {
}
