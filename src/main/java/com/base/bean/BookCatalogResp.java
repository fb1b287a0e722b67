/*
 * Adds nothing to Data; it only gives catalogue responses their own type.
 */
package com.base.bean;

public class BookCatalogResp extends Data {
}
