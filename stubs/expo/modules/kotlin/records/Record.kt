/*
 * Stand-in for Expo's records: a Record is a class that the host fills from a JavaScript object,
 * one @Field property per key.
 */
package expo.modules.kotlin.records

interface Record

annotation class Field
