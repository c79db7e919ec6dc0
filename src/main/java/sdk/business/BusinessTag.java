package sdk.business;

/**
 * Marks a flavor's business implementation.
 */
public @interface BusinessTag {
}
