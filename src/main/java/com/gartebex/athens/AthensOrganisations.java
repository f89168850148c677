package com.gartebex.athens;

/**
 * The Athens organisations a caller knows of. RestIcsApi takes one in two of its constructors and
 * uses nothing of it.
 */
public class AthensOrganisations {
}
