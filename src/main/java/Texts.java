/**
 * Holds every user-visible string of the game as tables indexed [entry][language]. In each row,
 * column 0 is English, 1 Spanish and 2 Brazilian Portuguese, the same order as the rows of
 * LANGUAGE_NAMES and the columns of OPTIONS_MENU row 3. A lookup takes a row for the message and a
 * column for the language. So every row keeps exactly three columns, and a new language means a
 * new column in every table.
 */
final public class Texts
{
    /**
     * Each row repeats one language's own name in all three columns, so that name reads the same
     * whatever language is active. Row order matches the column order of the other tables.
     */
    final public static String[][] LANGUAGE_NAMES={
        {"ENGLISH","ENGLISH","ENGLISH"},
        {"ESPAÑOL","ESPAÑOL","ESPAÑOL"},
        {"BRASILEIRO","BRASILEIRO","BRASILEIRO"}
    };

    /**
     * Row 0 is the question and rows 1 and 2 its answers, NO before YES.
     */
    final public static String[][] SOUND_PROMPTS={
        {"ENABLE SOUND?","¿ACTIVAR SONIDO?","ATIVAR SOM?"},
        {"NO","NO","NÃO"},
        {"YES","SI","SIM"}
    };

    /**
     * Rows 0 to 3 are menu entries. Rows 4 and 6 are exit questions, and row 5 is a label.
     */
    final public static String[][] MAIN_MENU={
        {"PLAY","JUGAR","JOGAR"},
        {"OPTIONS","OPCIONES","OPÇÕES"},
        {"HELP","AYUDA","AJUDA"},
        {"ABOUT","ACERCA DE","SOBRE"},
        {"DO YOU WANT TO EXIT?","¿QUIERES SALIR?","DESEJA SAIR?"},
        {"MENU","MENU","MENU"},
        {"EXIT GAME?","¿ABANDONAR PARTIDA?","DESEJA SAIR?"}
    };

    /**
     * Rows 1 and 2 are the two sound states. Row 3 gives each language's name in that language's
     * own column. Rows 5 to 7 name the sound modes.
     */
    final public static String[][] OPTIONS_MENU={
        {"OPTIONS","OPCIONES","OPÇÕES"},
        {"SOUND ON","SONIDO ACTIVADO","SOM ON"},
        {"SOUND OFF","SONIDO DESACTIVADO","SOM OFF"},
        {"ENGLISH","ESPAÑOL","BRASILEIRO"},
        {"FULL TOUCH","VIRTUAL PAD",""},
        {"FX ONLY","SOLO FX","FX ONLY"},
        {"MUSIC ONLY","SOLO MUSICA","MUSIC ONLY"},
        {"MUSIC AND FX","MUSIC AND FX","MUSIC AND FX"}

    };

    /**
     * Shared captions for buttons. BACK here holds the same words as RESUME_DIALOG row 1.
     */
    final public static String[][] BUTTONS={
        {"OK","OK","OK"},
        {"SKIP","SALTAR","PULAR"},
        {"BACK","VOLVER","VOLTAR"},
        {"NEXT","SIGUIENTE","PRÓXIMO"},
        {"EXIT","SALIR","SAIR"},
        {"CONTINUE","CONTINUAR","CONTINUAR"},
        {"PAUSE","PAUSA","PAUSAR"}
    };

    /**
     * Row 0 is the prompt; rows 1 and 2 are the two choices offered with it.
     */
    final public static String[][] RESUME_DIALOG={
        {"You have a previous game","Tiene una partida anterior","Existe um jogo anterior"},
        {"BACK","VOLVER","VOLTAR"},
        {"DELETE GAME","BORRAR PARTIDA","APAGAR JOGO"}
    };

    /**
     * Rows 4 and 5, and rows 6 and 7, each split one sentence in two. Row 5 starts with a space so
     * it reads correctly when appended right after a number.
     */
    final public static String[][] GAME_MESSAGES={
        {"CONTINUE","CONTINUAR","CONTINUAR"},
        {"NEW GAME","NUEVA PARTIDA","NOVO JOGO"},
        {"GAME OVER","GAME OVER","GAME OVER"},
        {"LEVEL COMPLETED","NIVEL FINALIZADO","NÍVEL FINALIZADO"},
        {"YOU HAVE","TE QUEDAN","VOCÊ AINDA TEM"},
        {" LEFT ATTEMPTS"," INTENTOS"," TENTATIVAS"},
        {"YOU DON'T HAVE","NO TE QUEDAN","VOCÊ NÃO TEM"},
        {"MORE ATTEMPTS","MÁS INTENTOS","MAIS TENTATIVAS"}
    };

    /**
     * Both rows are one phrase split across two strings.
     */
    final public static String[][] LEVEL_INTRO={
        {"RESCUE YOURS","RESCATA A TUS","RESGATE SEUS"},
        {"LITTLE BROTHERS","HERMANITOS","IRMÃOZINHOS"}
    };
    
    /**
     * Rows 0 to 14 name the levels, three worlds of five each. Row 15 is the CONTINUES label, not
     * a level, so a level index used here must stay below 15.
     */
    final public static String[][] LEVEL_NAMES={
        {"JUNGLE LEVEL 1", "NIVEL JUNGLA 1", "NÍVEL SELVA 1"},
        {"JUNGLE LEVEL 2", "NIVEL JUNGLA 2", "NÍVEL SELVA 2"},
        {"JUNGLE LEVEL 3", "NIVEL JUNGLA 3", "NÍVEL SELVA 3"},
        {"JUNGLE LEVEL 4", "NIVEL JUNGLA 4", "NÍVEL SELVA 4"},
        {"JUNGLE LEVEL 5", "NIVEL JUNGLA 5", "NÍVEL SELVA 5"},
        {"MOUNTAIN LEVEL 1", "NIVEL MONTAÑA 1", "NÍVEL MONTANHA 1"},
        {"MOUNTAIN LEVEL 2", "NIVEL MONTAÑA 2", "NÍVEL MONTANHA 2"},
        {"MOUNTAIN LEVEL 3", "NIVEL MONTAÑA 3", "NÍVEL MONTANHA 3"},
        {"MOUNTAIN LEVEL 4", "NIVEL MONTAÑA 4", "NÍVEL MONTANHA 4"},
        {"MOUNTAIN LEVEL 5", "NIVEL MONTAÑA 5", "NÍVEL MONTANHA 5"},
        {"VOLCANO LEVEL 1", "NIVEL VOLCÁN 1", "NÍVEL VULCÃO 1"},
        {"VOLCANO LEVEL 2", "NIVEL VOLCÁN 2", "NÍVEL VULCÃO 2"},
        {"VOLCANO LEVEL 3", "NIVEL VOLCÁN 3", "NÍVEL VULCÃO 3"},
        {"VOLCANO LEVEL 4", "NIVEL VOLCÁN 4", "NÍVEL VULCÃO 4"},
        {"VOLCANO LEVEL 5", "NIVEL VOLCÁN 5", "NÍVEL VULCÃO 5"},

        {"CONTINUES: ", "INTENTOS: ", "TENTATIVAS: "}
    };

    /**
     * Four help pages: row 1 describes keypad controls, row 2 touch controls, and rows 0 and 3
     * apply to both.
     */
    final public static String[][] HELP_TEXTS={
        {"Your goal is to rescue all your little brothers in each phase. To do that you will have to break blocks laying explosive eggs.",
         "Tu objetivo consiste en rescatar a todos tus hermanitos en cada fase. Para ello tendrás que romper bloques colocando huevos bomba.",
         "Seu objetivo é resgatar todos os seus irmãozinhos em cada fase. Para isso você terá que quebrar blocos colocando ovos bomba."},

        {"Press 4/left, 6/right, 2/Up and 8/Down to move Diki. Press 5/Action to lay explosive eggs.",
         "Pulsa 4/Izquierda, 6/Derecha, 2/Arriba y 8/Abajo para mover a Diki. Pulsa 5/Acción para colocar huevos bomba.",
         "Para movimentar Diki, pressione 4/Esquerda, 6/Direita, 2/Para cima e 8/Para baixo. Pressione 5/Ação para colocar ovos bomba."},

        {"Slide your finger through the screen to move Diki and keep pressed. Press on the egg-button to lay the bomb eggs.",
         "Desliza el dedo por la pantalla para desplazar a Diki y mantenlo pulsado. Pulsa sobre el botón-huevo para colocar huevos bomba.",
         "Deslize o dedo pela tela e mantenha-o pressionado para deslocar Diki. Toque no botão-ovo para colocar ovos bomba."},

        {"Some blocks contain boosters when you break them. The enemies can die with the explosions. Good luck.",
         "Algunos bloques contienen potenciadores cuando los rompes. Los enemigos pueden morir con las explosiones. Mucha suerte.",
         "Alguns blocos conterão intensificadores quando quebrados. Os inimigos podem morrer com as explosões. Boa sorte."}
    };

    /**
     * Two pages of ending story, in reading order.
     */
    final public static String[][] ENDING_TEXTS={
        {"¡Mission accomplished! Dikie managed to rescue all his brothers in time. He can finally rest and relax.",
         "¡Misión cumplida! Diki ha logrado rescatar a todos sus hermanos a tiempo. Por fin puede descansar y estar tranquilo.",
         "Missão cumprida! Dikie conseguiu resgatar todos os irmãos a tempo. Finalmente pode descansar e ficar tranquilo."},

        {"But such an effort has made him very hungry. Dikie is already thinking about his next adventure...¡Thank you for playing!",
         "Pero tanto esfuerzo le ha hecho tener hambre. Diki ya está pensando en su próxima gran aventura... ¡Gracias por jugar!",
         "Mas tanto esforço deixou-o com fome. Dikie está pensando em sua próxima grande aventura... Obrigado por jogar!"}
    };

    /**
     * Five pages of intro story, in reading order.
     */
    final public static String[][] INTRO_TEXTS={
        {"We are in the Jurassic age. Huge dinosaurs live on the planet and they all seem to be very hungry.",
         "Estamos en la era Jurásica. Enormes dinosaurios pueblan el planeta, y todos parecen tener mucha hambre.",
         "Estamos na era Jurássica. Enormes dinossauros povoam o planeta, e todos parecem ter muita fome."},

        {"Dikie, the young iguanodon, has a big family and is in charge of looking after his little brothers while his parents are out for food.",
         "Dikie, el joven iguanodón, tiene una gran familia y le han encargado que cuide de sus hermanos mientras sus padres salen a pastar.",
         "Dikie, o jovem iguanodonte, tem uma grande família e ficou encarregado de cuidar dos irmãos enquanto seus pais saem para pastar."},

        {"But the shrews are wandering about and take any chance to kidnap the little iguanodons.",
         "Pero las musarañas están rondando cerca y aprovechan un descuido para raptar a los pequeños iguanodones.",
         "Mas os musaranhos rondam por perto e aproveitam um descuido para raptar os pequenos iguanodontes."},

        {"If his parents know about this, Dikie will be in a lot of trouble. He must rescue his brothers before anything happens to them.",
         "Si sus padres se enteran de esto, Diki se meterá en un buen lío. Debe rescatar a sus hermanos antes de que les pase algo.",
         "Se os pais de Dikie souberem disso, ele levará uma bronca. Deve resgatar os irmãos antes que algo aconteça a eles."},

        {"But Dikie has a superpower. He has the ability to lay explosive eggs. A huge adventure is just starting.",
         "Pero Diki tiene un superpoder. Posee la habilidad de poner huevos explosivos. Una gran aventura acaba de comenzar.",
         "Mas Dikie tem um superpoder: a habilidade de pôr ovos explosivos. Uma grande aventura acaba de começar."}
    };
}
