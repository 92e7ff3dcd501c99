// Stand-in for Minecraft's command set: tp, gamemode, time, weather, tick, setblock, fill and kick on the server state.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * Handlers get raw argument strings, not the typed Brigadier argument trees Minecraft's commands
 * use.
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register("tp", Commands::teleport);
        dispatcher.register("gamemode", Commands::gamemode);
        dispatcher.register("time", Commands::time);
        dispatcher.register("weather", Commands::weather);
        dispatcher.register("tick", Commands::tick);
        dispatcher.register("setblock", Commands::setblock);
        dispatcher.register("fill", Commands::fill);
        dispatcher.register("kick", Commands::kick);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** tp X Y Z [yaw pitch] | tp TARGETS X Y Z [yaw pitch]; "~" is relative to the source. */
    private static int teleport(CommandSourceStack src, String[] a) {
        // Coordinate forms only; Minecraft's tp also moves targets to an entity and takes facing.
        boolean targetFirst = a.length == 4 || a.length == 6;
        if (!targetFirst && a.length != 3 && a.length != 5) throw usage("tp [cibles] <x> <y> <z> [lacet tangage]");
        List<LocalPlayer> targets = targetFirst ? select(src, a[0]) : self(src);
        int i = targetFirst ? 1 : 0;
        Vec3 from = src.getPosition();
        double x = coord(a[i], from.x), y = coord(a[i + 1], from.y), z = coord(a[i + 2], from.z);
        for (LocalPlayer p : targets) {
            float yaw = a.length > i + 3 ? (float) coord(a[i + 3], p.getYRot()) : p.getYRot();
            float pitch = a.length > i + 4 ? (float) coord(a[i + 4], p.getXRot()) : p.getXRot();
            p.moveTo(x, y, z, yaw, pitch);
        }
        src.sendSuccess(String.format(Locale.ROOT, "%d joueur(s) téléporté(s) en %.2f, %.2f, %.2f", targets.size(), x, y, z));
        return targets.size();
    }

    /** gamemode MODE [TARGETS] */
    private static int gamemode(CommandSourceStack src, String[] a) {
        GameType mode = a.length == 0 ? null : GameType.byName(a[0]);
        if (mode == null || a.length > 2) throw usage("gamemode <survival|creative|adventure|spectator> [cibles]");
        List<LocalPlayer> targets = a.length == 2 ? select(src, a[1]) : self(src);
        targets.forEach(p -> p.setGameMode(mode));
        src.sendSuccess(targets.size() + " joueur(s) en mode " + mode.getShortDisplayName().getString());
        return targets.size();
    }

    /** time set day|noon|night|midnight|TICKS */
    private static int time(CommandSourceStack src, String[] a) {
        if (a.length != 2 || !a[0].equals("set")) throw usage("time set <valeur>");
        var data = src.getServer().getWorldData();
        long value = switch (a[1]) {
            case "day" -> 1000;
            case "noon" -> 6000;
            case "night" -> 13000;
            case "midnight" -> 18000;
            default -> parseLong(a[1]);
        };
        data.setDayTime(value);
        src.sendSuccess("Heure réglée sur " + data.getDayTime());
        return (int) (data.getDayTime() % 24000);
    }

    /** weather clear|rain|thunder [ticks] */
    private static int weather(CommandSourceStack src, String[] a) {
        if (a.length < 1 || a.length > 2 || !List.of("clear", "rain", "thunder").contains(a[0]))
            throw usage("weather <clear|rain|thunder> [durée]");
        // The duration is ignored; Minecraft uses it as the weather's length.
        src.getServer().getWorldData().setWeather(!a[0].equals("clear"), a[0].equals("thunder"));
        src.sendSuccess("Météo : " + a[0]);
        return 1;
    }

    /** tick freeze|unfreeze */
    private static int tick(CommandSourceStack src, String[] a) {
        MinecraftServer server = src.getServer();
        // Only freeze and unfreeze; Minecraft's tick also has query, rate, step and sprint.
        if (a.length != 1 || !List.of("freeze", "unfreeze").contains(a[0])) throw usage("tick <freeze|unfreeze>");
        server.setTickFrozen(a[0].equals("freeze"));
        src.sendSuccess(server.isTickFrozen() ? "Le jeu est figé" : "Le jeu tourne (tick " + server.getTickCount() + ")");
        return server.isTickFrozen() ? 1 : 0;
    }

    /** setblock X Y Z BLOCK */
    private static int setblock(CommandSourceStack src, String[] a) {
        // A mode such as destroy or keep after the block is ignored, and so are block states;
        // Minecraft applies both.
        if (a.length < 4) throw usage("setblock <x> <y> <z> <bloc>");
        BlockPos pos = pos(src, a, 0);
        src.getServer().setBlock(pos, block(a[3]).defaultBlockState());
        src.sendSuccess("Bloc " + a[3] + " placé en " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
        return 1;
    }

    /** fill X1 Y1 Z1 X2 Y2 Z2 BLOCK: every block of the box, at most 32768 */
    private static int fill(CommandSourceStack src, String[] a) {
        if (a.length < 7) throw usage("fill <de> <à> <bloc>");
        BlockPos from = pos(src, a, 0), to = pos(src, a, 3);
        Block block = block(a[6]);
        int x0 = Math.min(from.getX(), to.getX()), y0 = Math.min(from.getY(), to.getY()), z0 = Math.min(from.getZ(), to.getZ());
        int x1 = Math.max(from.getX(), to.getX()), y1 = Math.max(from.getY(), to.getY()), z1 = Math.max(from.getZ(), to.getZ());
        long count = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
        if (count > 32768) throw new IllegalArgumentException("Trop de blocs dans la zone : " + count + " (maximum 32768)");
        // Modes such as hollow or replace after the block are ignored, unlike Minecraft; every
        // block in the box is set.
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) src.getServer().setBlock(new BlockPos(x, y, z), block.defaultBlockState());
        src.sendSuccess(count + " bloc(s) " + a[6] + " placés de " + x0 + ", " + y0 + ", " + z0 + " à " + x1 + ", " + y1 + ", " + z1);
        return (int) count;
    }

    /** kick TARGETS [REASON]: closes each target's connection with the reason */
    private static int kick(CommandSourceStack src, String[] a) {
        if (a.length < 1) throw usage("kick <cibles> [raison]");
        List<LocalPlayer> targets = select(src, a[0]);
        String reason = a.length > 1 ? String.join(" ", List.of(a).subList(1, a.length)) : "Expulsé par un opérateur";
        targets.forEach(p -> p.clientLevel().disconnect(Component.literal(reason)));
        src.sendSuccess(targets.size() + " joueur(s) expulsé(s) : " + reason);
        return targets.size();
    }

    /** Block coordinates from three arguments; "~" is relative to the source's block. */
    private static BlockPos pos(CommandSourceStack src, String[] a, int i) {
        Vec3 from = src.getPosition();
        return BlockPos.containing(coord(a[i], Math.floor(from.x)), coord(a[i + 1], Math.floor(from.y)), coord(a[i + 2], Math.floor(from.z)));
    }

    /** A block id; block states and data in [..] / {..} are ignored. */
    private static Block block(String arg) {
        String id = arg.replaceAll("[\\[{].*$", "");
        Block block = Block.byId(id);
        if (block == null) throw new IllegalArgumentException("Bloc inconnu : " + id);
        return block;
    }

    /** @a (every player) or @s (the source). */
    private static List<LocalPlayer> select(CommandSourceStack src, String selector) {
        // Player names and selectors such as @p, @r or @e find no player here, unlike Minecraft.
        List<LocalPlayer> out = switch (selector) {
            case "@a" -> src.getServer().getPlayerList().getPlayers();
            case "@s" -> self(src);
            default -> List.of();
        };
        if (out.isEmpty()) throw new IllegalArgumentException("Aucun joueur trouvé pour " + selector);
        return out;
    }

    private static List<LocalPlayer> self(CommandSourceStack src) {
        if (src.getEntity() instanceof LocalPlayer p) return List.of(p);
        throw new IllegalArgumentException("Une entité est requise pour exécuter cette commande");
    }

    private static double coord(String s, double base) {
        if (s.startsWith("~")) return base + (s.length() == 1 ? 0 : parseDouble(s.substring(1)));
        return parseDouble(s);
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Nombre attendu : " + s);
        }
    }

    private static long parseLong(String s) {
        try {
            // Only a trailing t is stripped; Minecraft's time argument also takes s and d units.
            return Long.parseLong(s.replaceAll("[t]$", ""));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Nombre attendu : " + s);
        }
    }

    private static IllegalArgumentException usage(String usage) {
        // Minecraft raises Brigadier's CommandSyntaxException for command errors instead.
        return new IllegalArgumentException("Syntaxe : " + usage);
    }
}
