/*
 * Carries no data; receivers learn everything from its type alone.
 */
package com.sylevo.cp365.event;

public class DiscountClickEvent {
}
