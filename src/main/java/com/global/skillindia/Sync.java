/*
 * Empty type with no members; a Lock holds one as sync.
 */
package com.global.skillindia;

class Sync {
}
