package net.vallanex.support.dto;

/**
 * The board of a search hit; no field of it is read.
 */
public class SearchBoardDTO {
}
