/*
 * Empty model type that gets all of its JSON from DoodleModel's Gson fallback.
 */
package com.zenvonia.api.v2.model;

public class Contacts extends DoodleModel {
}
