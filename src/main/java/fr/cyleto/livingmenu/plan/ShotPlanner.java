package fr.cyleto.livingmenu.plan;

import fr.cyleto.livingmenu.model.Cell;
import fr.cyleto.livingmenu.model.Shot;
import fr.cyleto.livingmenu.model.ShotType;
import fr.cyleto.livingmenu.model.WorldProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Choisit les cellules les mieux notées autour de la dernière position du joueur et
 * compose la séquence de plans de la session : point de départ où l'on s'est arrêté,
 * puis les lieux importants, plus nombreux selon le temps de jeu cumulé.
 */
public final class ShotPlanner {
    private ShotPlanner() {
    }

    public static List<Shot> plan(WorldProfile p) {
        // The seed mixes level, session count and the update minute, so the same profile state
        // always plans the same sequence.
        Random rnd = new Random(p.levelId.hashCode() * 31L + p.sessions * 7919L + p.updatedAt / 60000L);
        // Palier selon le temps de jeu cumulé.
        int stage = p.totalSeconds < 20 * 60 ? 0 : p.totalSeconds < 120 * 60 ? 1 : 2;

        List<Cell> all = new ArrayList<>(p.cells.values());
        all.removeIf(c -> c.n < 2 // écarte les cellules à un seul échantillon et les trop lointaines
                || Math.hypot(c.centerX() - p.lastX, c.centerZ() - p.lastZ) > 192);
        all.sort(Comparator.comparingDouble(Cell::score).reversed());

        List<Cell> chosen = new ArrayList<>();
        // floorDiv rounds negatives down, e.g. lastX = -5 gives cell -1. This cell bypasses the n
        // < 2 and distance filters.
        Cell last = p.cells.get(WorldProfile.key(
                Math.floorDiv((int) Math.floor(p.lastX), 32),
                Math.floorDiv((int) Math.floor(p.lastZ), 32)));
        if (last != null && last.n >= 1) chosen.add(last);

        // Stage 0 gives 3 places, stage 1 gives 4, stage 2 gives 6.
        int target = Math.min(6, 3 + stage + (stage >= 2 ? 1 : 0));
        for (Cell c : all) {
            if (chosen.size() >= target) break;
            boolean far = true;
            // Chosen centres stay at least 80 blocks apart, including from the starting cell.
            for (Cell o : chosen) {
                if (Math.hypot(c.centerX() - o.centerX(), c.centerZ() - o.centerZ()) < 80) { far = false; break; }
            }
            if (far) chosen.add(c);
        }
        if (chosen.isEmpty()) {
            // cx and cz stay 0, but n = 1 makes the centres come from the sums, i.e. the last
            // position.
            Cell sc = new Cell();
            sc.n = 1;
            sc.sx = p.lastX;
            sc.sz = p.lastZ;
            sc.sy = p.lastY;
            chosen.add(sc); // panorama autour de la dernière position si rien d'autre
        }

        List<Shot> shots = new ArrayList<>();
        ShotType prev = null;
        for (int i = 0; i < chosen.size(); i++) {
            Cell c = chosen.get(i);
            Shot s = base(c, rnd);
            // Ancrage : le premier plan commence là où le joueur s'est arrêté.
            if (i == 0) {
                s.x = p.lastX;
                s.y = p.lastY;
                s.z = p.lastZ;
            }
            s.type = pick(stage, c, prev, rnd);
            prev = s.type;
            // Pairs with the next chosen place, wrapping to the first, and only when it lies 90 to
            // 230 blocks away.
            if (s.type == ShotType.VALLEY && chosen.size() > 1) {
                Cell nx = chosen.get((i + 1) % chosen.size());
                double d = Math.hypot(nx.centerX() - c.centerX(), nx.centerZ() - c.centerZ());
                if (d >= 90 && d <= 230) {
                    s.hasB = true;
                    s.x2 = nx.centerX();
                    s.z2 = nx.centerZ();
                }
            }
            shots.add(s);
        }

        // Dernier palier : ajoute une traversée entre les deux premiers lieux s'il n'y en a pas.
        if (stage >= 2 && chosen.size() >= 2
                && shots.stream().noneMatch(s -> s.type == ShotType.VALLEY && s.hasB)) {
            Cell a = chosen.get(0), b = chosen.get(1);
            double d = Math.hypot(b.centerX() - a.centerX(), b.centerZ() - a.centerZ());
            // Allows up to 260 here, wider than the 230 of the loop above. The shot is kept only
            // while there are fewer than 6.
            if (d >= 90 && d <= 260) {
                Shot s = base(a, rnd);
                s.type = ShotType.VALLEY;
                s.hasB = true;
                s.x2 = b.centerX();
                s.z2 = b.centerZ();
                if (shots.size() < 6) shots.add(s);
            }
        }

        // Complète jusqu'à trois plans au minimum avec des variantes des plans existants.
        int guard = 0;
        // chosen is never empty, so shots isn't either and the modulo is safe. guard limits this
        // to 8 additions.
        while (shots.size() < 3 && guard++ < 8) {
            Shot src = shots.get(guard % shots.size()).copy();
            ShotType[] opts = {ShotType.ORBIT, ShotType.FLYOVER, ShotType.VISTA, ShotType.RISE_REVEAL};
            int tries = 0;
            ShotType t;
            do {
                t = opts[rnd.nextInt(opts.length)];
            } while (t == src.type && tries++ < 6);
            src.type = t;
            src.hasB = false;
            // Turns the view by 110 to 250 degrees so the variant looks from another side.
            src.angle = (src.angle + 110 + rnd.nextDouble() * 140) % 360;
            shots.add(src);
        }

        // Mélange tout sauf l'ouverture (l'ancrage au point d'arrêt reste le plan d'intro).
        if (shots.size() > 2) Collections.shuffle(shots.subList(1, shots.size()), rnd);
        return shots;
    }

    private static Shot base(Cell c, Random rnd) {
        Shot s = new Shot();
        s.x = c.centerX();
        s.z = c.centerZ();
        s.y = c.centerY();
        s.angle = rnd.nextDouble() * 360;
        s.duration = 30;
        // Radius ranges from 16 to 31 blocks: built 30 or more gives 31.
        s.radius = 16 + Math.min(c.built, 30) * 0.5;
        return s;
    }

    /**
     * Each type is added weight times, so its chance is weight over pool size. For a flat, unbuilt
     * cell at stage 0 the pool is FLYOVER 2 and VISTA 1. The previous type is then excluded to
     * avoid two identical shots in a row.
     */
    private static ShotType pick(int stage, Cell c, ShotType prev, Random r) {
        boolean built = c.built >= 8;
        boolean relief = c.relief() >= 10;
        List<ShotType> pool = new ArrayList<>();
        add(pool, ShotType.FLYOVER, 2);
        add(pool, ShotType.VISTA, relief ? 3 : 1);
        if (built) add(pool, ShotType.ORBIT, 3);
        else if (stage >= 1) add(pool, ShotType.ORBIT, 1);
        if (stage >= 1) {
            add(pool, ShotType.RISE_REVEAL, relief ? 3 : 1);
            add(pool, ShotType.GROUND_DOLLY, built ? 2 : 1);
        }
        if (stage >= 2) add(pool, ShotType.VALLEY, relief ? 2 : 1);
        List<ShotType> filtered = new ArrayList<>();
        for (ShotType t : pool) if (t != prev) filtered.add(t);
        if (filtered.isEmpty()) filtered = pool;
        return filtered.get(r.nextInt(filtered.size()));
    }

    private static void add(List<ShotType> l, ShotType t, int w) {
        for (int i = 0; i < w; i++) l.add(t);
    }
}
