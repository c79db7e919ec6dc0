package river.sdk.annotation.api.marker;

/**
 * Marks the class that a game calls.
 */
public @interface ApiEntry {
}
