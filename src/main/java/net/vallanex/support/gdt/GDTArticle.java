/*
 * Ad item for article lists; convert wraps this object in an article DTO whose type is "3".
 */
package net.vallanex.support.gdt;

import net.vallanex.support.expDto.ExpArticleDto;

public class GDTArticle extends GDTBasic {

    @Override
    public ExpArticleDto convert() {
        ExpArticleDto dto = new ExpArticleDto();
        dto.setType("3");
        dto.setGdt(this);
        return dto;
    }

}
