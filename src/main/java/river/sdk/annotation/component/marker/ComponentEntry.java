package river.sdk.annotation.component.marker;

/**
 * Marks the SDK's component classes (the application and the API).
 */
public @interface ComponentEntry {
}
