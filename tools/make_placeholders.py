#!/usr/bin/env python3
"""Writes the app's placeholder art (plain solid shapes) as PNGs into src/main/res/drawable-nodpi/.

Standard library only (zlib + struct). Run from anywhere: python3 tools/make_placeholders.py
Each image is one solid shape in its own colour; a few carry a short word drawn with the
5x7 pixel font below, so a button or category reads as what it does.
"""
import colorsys
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'drawable-nodpi')

FONT = {  # 5x7 glyphs, '#' = ink
    'A': '.###.#...##...#######...##...##...#', 'B': '####.#...##...#####.#...##...#####.',
    'C': '.###.#...##....#....#....#...#.###.', 'D': '####.#...##...##...##...##...#####.',
    'E': '######....#....####.#....#....#####', 'H': '#...##...##...#######...##...##...#',
    'K': '#...##..#.#.#..##...#.#..#..#.#...#', 'L': '#....#....#....#....#....#....#####',
    'N': '#...###..##.#.##..###...##...##...#', 'O': '.###.#...##...##...##...##...#.###.',
    'P': '####.#...##...#####.#....#....#....', 'R': '####.#...##...#####.#.#..#..#.#...#',
    'S': '.#####....#.....###.....#....#####.', 'T': '#####..#....#....#....#....#....#..',
    '1': '..#...##....#....#....#....#...###.', '2': '.###.#...#....#...#...#...#...#####',
    ' ': '.' * 35,
}


def png(path, w, h, pixel):
    """pixel(x, y) -> (r, g, b, a)"""
    raw = bytearray()
    for y in range(h):
        raw.append(0)
        for x in range(w):
            raw.extend(pixel(x, y))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)

    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n')
        f.write(chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)))
        f.write(chunk(b'IDAT', zlib.compress(bytes(raw), 9)))
        f.write(chunk(b'IEND', b''))


def hue(h, s=0.65, v=0.85):
    r, g, b = colorsys.hsv_to_rgb(h % 1.0, s, v)
    return int(r * 255), int(g * 255), int(b * 255)


def ink_for(rgb):
    """black or white, whichever reads better on rgb"""
    r, g, b = rgb
    return (0, 0, 0) if 0.299 * r + 0.587 * g + 0.114 * b > 150 else (255, 255, 255)


def text_mask(word, w, h, scale, cy=None):
    """set of (x, y) covered by word, centred horizontally, glyph tops at cy (default: centred)"""
    tw = len(word) * 6 * scale - scale
    x0 = (w - tw) // 2
    y0 = (h - 7 * scale) // 2 if cy is None else cy
    cells = set()
    for i, ch in enumerate(word):
        glyph = FONT[ch]
        for gy in range(7):
            for gx in range(5):
                if glyph[gy * 5 + gx] == '#':
                    for dy in range(scale):
                        for dx in range(scale):
                            cells.add((x0 + (i * 6 + gx) * scale + dx, y0 + gy * scale + dy))
    return cells


def shape(kind, w, h, x, y, inset=0, band=0):
    """is (x, y) inside the shape: 'full', 'circle', 'rounded', 'frame' (border band), 'diamond'"""
    cx, cy = (w - 1) / 2.0, (h - 1) / 2.0
    if kind == 'full':
        return True
    if kind == 'circle':
        r = min(w, h) / 2.0 - inset
        return (x - cx) ** 2 + (y - cy) ** 2 <= r * r
    if kind == 'diamond':
        r = min(w, h) / 2.0 - inset
        return abs(x - cx) + abs(y - cy) <= r
    if kind == 'rounded':
        r = w // 6
        ix = min(max(x, inset + r), w - 1 - inset - r)
        iy = min(max(y, inset + r), h - 1 - inset - r)
        return (x - ix) ** 2 + (y - iy) ** 2 <= r * r
    if kind == 'frame':
        return x < band or y < band or x >= w - band or y >= h - band
    raise ValueError(kind)


def draw(name, size, kind, rgb, alpha=255, word=None, scale=3, inset=0, band=0, height=None):
    w, h = size, height or size
    ink = text_mask(word, w, h, scale) if word else set()
    ink_rgb = ink_for(rgb) + (255,)
    fill = tuple(rgb) + (alpha,)
    clear = (0, 0, 0, 0)

    def pixel(x, y):
        if (x, y) in ink:
            return ink_rgb
        return fill if shape(kind, w, h, x, y, inset, band) else clear

    png(os.path.join(OUT, name + '.png'), w, h, pixel)


def main():
    os.makedirs(OUT, exist_ok=True)
    thumb, full = 96, 320

    # home entries: one coloured rounded square each
    icons = ['pip', 'one_collage', 'two_collage', 'three_collage', 'four_collage', 'five_collage',
             'six_collage', 'edit', 'gallary', 'rateus', 'moreapp', 'shareapp']
    for i, name in enumerate(icons):
        draw('ic_' + name, thumb, 'rounded', hue(i / 12.0), inset=4)

    # grid thumbnails: within a grid every one a different colour (the loader crops them round)
    for n in range(1, 7):
        for k in range(1, 9):
            draw('thumb_collage_%d_%d' % (n, k), thumb, 'full', hue((k - 1) / 8.0 + n / 48.0, 0.55, 0.9))
    for k in range(1, 11):
        draw('thumb_pip_%d' % k, thumb, 'full', hue((k - 1) / 10.0, 0.55, 0.9))

    # backdrops and fallbacks
    draw('background_image', full, 'full', (38, 50, 56))
    draw('blur_layer', full, 'full', (55, 71, 79))
    draw('round_placeholder', thumb, 'circle', (189, 189, 189))
    draw('none', 8, 'full', (0, 0, 0), alpha=0)

    # CollageAssets: category icons, a word on each
    cats = [('cat_bg_gallery', 'PHOTO', 'rounded', 0.58), ('cat_bg_color', 'COLOR', 'rounded', 0.83),
            ('cat_bg_set1', 'SET 1', 'rounded', 0.08), ('cat_bg_set2', 'SET 2', 'rounded', 0.33),
            ('cat_overlay_none', 'NONE', 'rounded', None), ('cat_overlay_set1', 'SET 1', 'rounded', 0.0),
            ('cat_overlay_set2', 'SET 2', 'rounded', 0.5), ('cat_sticker_set1', 'SET 1', 'circle', 0.15),
            ('cat_sticker_set2', 'SET 2', 'circle', 0.75)]
    for name, word, kind, h in cats:
        draw(name, thumb, kind, (158, 158, 158) if h is None else hue(h, 0.7, 0.75), word=word, scale=2, inset=2)

    # sets of four: backgrounds opaque, overlays partly transparent, stickers a shape on transparent
    for k in range(1, 5):
        sets = [('bg1', 'full', hue(k / 4.0, 0.3, 0.95), 255, 0),
                ('bg2', 'full', hue(k / 4.0 + 0.125, 0.8, 0.6), 255, 0),
                ('overlay1', 'full', hue(k / 4.0 + 0.06, 0.9, 0.9), 96, 0),
                ('overlay2', 'frame', hue(k / 4.0 + 0.19, 0.9, 0.8), 220, full // 10),
                ('sticker1', 'circle', hue(k / 4.0 + 0.03, 0.85, 0.9), 255, 0),
                ('sticker2', 'diamond', hue(k / 4.0 + 0.16, 0.85, 0.7), 255, 0)]
        for prefix, kind, rgb, alpha, band in sets:
            size = 128 if prefix.startswith('sticker') else full
            draw('%s_%d' % (prefix, k), size, kind, rgb, alpha=alpha, band=band)
            draw('%s_thumb_%d' % (prefix, k), thumb, kind, rgb, alpha=alpha, band=band * thumb // full)

    # buttons and placeholders shown by layouts, with a word
    draw('back_button', 96, 'rounded', (255, 193, 7), word='BACK', scale=3, height=48)
    draw('slot_add', 64, 'circle', (97, 97, 97), word='ADD', scale=2)

    # effect icons: a red photo as each effect shows it (none, grey, sepia, invert)
    for name, rgb in [('none', (229, 57, 53)), ('grey', (128, 128, 128)), ('sepia', (140, 105, 70)),
                      ('invert', (26, 198, 202))]:
        draw('effect_' + name, 48, 'circle', rgb)


if __name__ == '__main__':
    main()
