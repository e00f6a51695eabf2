// Stand-in for Minecraft's MutableComponent: only what MowLib calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

/** The one component class; equal by contents, style and siblings. */
public class MutableComponent implements Component {
    /**
     * Minecraft's MutableComponent keeps a per-language cache of its visual order text. This one
     * keeps none, so Component.getVisualOrderText rebuilds it on every call.
     */
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = siblings;
        this.style = style;
    }

    public static MutableComponent create(ComponentContents contents) {
        return new MutableComponent(contents, new ArrayList<>(), Style.EMPTY);
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Component other && contents.equals(other.getContents())
                && style.equals(other.getStyle()) && siblings.equals(other.getSiblings());
    }

    @Override
    public int hashCode() {
        return (contents.hashCode() * 31 + style.hashCode()) * 31 + siblings.hashCode();
    }

    @Override
    public String toString() {
        return "Component{" + contents + ", " + style + ", siblings=" + siblings + "}";
    }
}
