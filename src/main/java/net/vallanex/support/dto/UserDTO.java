package net.vallanex.support.dto;

/**
 * The author of an article; no field of it is read.
 */
public class UserDTO {
}
