/*
 * Subclass of ResponseResult that adds no fields or methods of its own.
 */
package com.sytanix.jzface.model;

public class RegResult extends ResponseResult {
}
