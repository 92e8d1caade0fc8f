package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Stand-in for JBuilder's VerticalFlowLayout (the JBuilder library is not served): a flow layout
 * that stacks the visible components from the top down, each at its preferred height and filling
 * the container's width, with getHgap()/getVgap() as gaps. Only the members
 * NosiviObjektSaStavkomPanel uses.
 */
public class VerticalFlowLayout extends FlowLayout {
	private static final long serialVersionUID = 1L;

	public VerticalFlowLayout() {
		super(FlowLayout.LEFT, 5, 5);
	}

	public Dimension preferredLayoutSize(Container cilj) {
		return velicina(cilj, true);
	}

	public Dimension minimumLayoutSize(Container cilj) {
		return velicina(cilj, false);
	}

	private Dimension velicina(Container cilj, boolean zeljena) {
		synchronized (cilj.getTreeLock()) {
			int sirina = 0, visina = 0;
			for (Component c : cilj.getComponents()) {
				if (!c.isVisible()) continue;
				Dimension d = zeljena ? c.getPreferredSize() : c.getMinimumSize();
				sirina = Math.max(sirina, d.width);
				visina += d.height + getVgap();
			}
			Insets in = cilj.getInsets();
			return new Dimension(sirina + in.left + in.right + 2 * getHgap(), visina + getVgap() + in.top + in.bottom);
		}
	}

	public void layoutContainer(Container cilj) {
		synchronized (cilj.getTreeLock()) {
			Insets in = cilj.getInsets();
			int sirina = cilj.getWidth() - in.left - in.right - 2 * getHgap();
			int y = in.top + getVgap();
			for (Component c : cilj.getComponents()) {
				if (!c.isVisible()) continue;
				int h = c.getPreferredSize().height;
				c.setBounds(in.left + getHgap(), y, sirina, h);
				y += h + getVgap();
			}
		}
	}
}
