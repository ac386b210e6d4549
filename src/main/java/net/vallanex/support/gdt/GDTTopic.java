/*
 * Ad item for topic lists; convert wraps this object in a topic DTO whose type is "3".
 */
package net.vallanex.support.gdt;

import net.vallanex.support.expDto.ExpTopicDto;

public class GDTTopic extends GDTBasic {


    @Override
    public ExpTopicDto convert() {
        ExpTopicDto dto = new ExpTopicDto();
        dto.setType("3");
        dto.setGdt(this);
        return dto;
    }
}
