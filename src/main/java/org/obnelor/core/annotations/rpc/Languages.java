/*
 * Source languages a legacy program can be written in, plus UNDEFINED.
 */
package org.obnelor.core.annotations.rpc;

public enum Languages {
	UNDEFINED, COBOL, RPG, PLI
}
