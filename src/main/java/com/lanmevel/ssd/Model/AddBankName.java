/*
 * Declares an empty class with no fields or behavior.
 */
package com.lanmevel.ssd.Model;

public class AddBankName {
}
