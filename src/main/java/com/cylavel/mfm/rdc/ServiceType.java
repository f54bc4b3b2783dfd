/*
 * Names the two deposit service types as enum constants.
 */
package com.cylavel.mfm.rdc;

public enum ServiceType {
	VERTIFI, MISNAP
}
