-- Data of the web-service stand-in (ws.WebService): the app's tables, then the clients and the feeds
INSERT INTO Perfil VALUES
 (1, 'Café Central', 'Café de especialidad y repostería', '5551234567', 'Av. Juárez 10', 'http://www.apps.example/img/perfil.png', '', '19.4326,-99.1332', '5215551234567', 'contacto@cafecentral.example', 1, 1, 1, 4.5),
 (2, 'Asociación Vecinal Roble', 'Eventos y talleres del barrio', '5557654321', 'Calle Roble 5', 'http://www.apps.example/img/perfil.png', 'http://www.apps.example/donar', '', '', 'vecinos@roble.example', 0, 9, 0, 4.0),
 (3, 'Taller Ruiz', 'Servicio automotriz', '5550001111', 'Carretera 12', 'http://www.apps.example/img/perfil.png', '', '', '5215550001111', 'ruiz@taller.example', 1, 1, 0, 3.5);
INSERT INTO PerfilConfiguracion VALUES
 (1, 1, 'Principal', '#3F51B5', '#FF9800', '#FFFFFF', 1, 3, 1, 1, 3, 0, 0),
 (2, 1, 'Principal', '#388E3C', '#FFC107', '#FFFFFF', 2, 0, 2, 1, 0, 0, 0),
 (3, 1, 'Principal', '#C62828', '#1976D2', '#FFFFFF', 1, 1, 1, 1, 2, 1, 1);
INSERT INTO RedSocial VALUES
 (1, 'Facebook', 'Síguenos en Facebook'),
 (2, 'Instagram', 'Mira nuestras fotos'),
 (10, 'Tienda en línea', 'Compra en nuestra tienda'),
 (11, 'Compartir', 'Te recomiendo esta aplicación');
INSERT INTO PerfilRedSocial VALUES
 (1, 1, 'http://www.apps.example/cafecentral', 'http://www.apps.example/rss/cafecentral.xml'),
 (1, 2, 'http://www.apps.example/cafecentral/fotos', ''),
 (1, 11, 'http://www.apps.example/app', ''),
 (1, 10, 'http://www.apps.example/cafecentral/tienda', ''),
 (2, 1, 'http://www.apps.example/roble', 'http://www.apps.example/rss/roble.xml');
INSERT INTO PerfilPublicacion VALUES
 (1, 1, 'Menú', '', 0),
 (1, 2, 'Bebidas', '', 1),
 (1, 3, 'Postres', '', 1),
 (1, 4, 'Eventos', '', 0),
 (2, 1, 'Actividades', '', 0),
 (3, 1, 'Servicios', '', 0);
INSERT INTO Contenido VALUES
 (1, 1, 'Capuchino', 'Espresso con leche espumada', '', '', 1, 1, 0, 1, 'http://www.apps.example/img/contenido.png', 2),
 (1, 2, 'Té chai', 'Té negro con especias', '', '', 0, 0, 0, 1, 'http://www.apps.example/img/contenido.png', 2),
 (1, 3, 'Pastel de chocolate', 'Rebanada de pastel de la casa', '', '', 0, 0, 0, 1, 'http://www.apps.example/img/contenido.png', 3),
 (1, 4, 'Noche de jazz', 'Música en vivo cada viernes', '20260101', '20301231', 0, 0, 0, 2, 'http://www.apps.example/img/contenido.png', 4),
 (2, 1, 'Taller de huertos', 'Aprende a cultivar en casa', '20260101', '20301231', 0, 0, 0, 2, '', 1),
 (3, 1, 'Afinación', 'Afinación completa del motor', '', '', 0, 0, 0, 1, '', 1);
INSERT INTO ContenidoDetalle VALUES
 (1, 1, 1, 10, '45', 'Precio por taza', '', '', '0'),
 (1, 1, 2, 17, '20', 'Tazas del día', '', '', '0'),
 (1, 1, 3, 18, '10% de descuento', '', '', '', '0'),
 (1, 2, 1, 10, '35', 'Precio por taza', '', '', '0'),
 (1, 2, 2, 19, '¿Qué leche?', 'Entera#Vegetal', '', '1', '1'),
 (1, 3, 1, 10, '60', 'Precio por rebanada', '', '', '0'),
 (1, 3, 2, 26, 'Tamaño', '', '', '', 'Chica'),
 (1, 3, 3, 26, 'Tamaño', '', '', '', 'Grande'),
 (1, 4, 1, 13, 'Viernes', '20:00', '23:00', '', ''),
 (1, 4, 2, 12, 'Café Central', 'Av. Juárez 10', '', 'http://www.apps.example/mapa', ''),
 (1, 4, 3, 1, 'Informes', 'Atención a clientes', '5551234567', 'contacto@cafecentral.example', ''),
 (1, 4, 4, 19, '¿Cuántas personas?', '', '', '1', '3'),
 (1, 4, 5, 19, '¿Mesa preferida?', 'Terraza#Salón', '', '', '1'),
 (1, 4, 6, 4, 'Escenario', 'Así se ve el escenario', '', 'http://www.apps.example/img/contenido.png', ''),
 (1, 4, 7, 22, '1#1#para acompañar#1', '1#2', '', '', ''),
 (2, 1, 1, 2, 'Material', 'Macetas y semillas', '', '', ''),
 (2, 1, 2, 13, 'Sabado', '10:00', '12:00', '', ''),
 (3, 1, 1, 10, '800', 'Precio del servicio', '', '', '0');
INSERT INTO ContenidoRecurrente VALUES
 (1, 4, 1, 0, 0, 0, 0, 0, 1, 0, 1, 0);
INSERT INTO Publicidad VALUES
 (1, 0, 1, 'Imprenta Rápida', 'Tarjetas y volantes en un día', 'http://www.apps.example/img/anuncio.png', 'http://www.apps.example/imprenta'),
 (2, 1, 1, 'Temporada de frío', 'Dos bebidas calientes por una', 'http://www.apps.example/img/anuncio.png', 'http://www.apps.example/promocion');
INSERT INTO Marco VALUES
 (1, 'Marco dorado', '', 'http://www.apps.example/img/marco.png');
INSERT INTO Decoracion VALUES
 (1, 'Nuevo', '', 'http://www.apps.example/img/decoracion.png');
INSERT INTO Perfil_FormaPago VALUES
 (1, 1), (1, 2), (2, 1);
INSERT INTO PerfilPedido VALUES
 (1, 2, 1, 'Entregar por la tarde', 0, '20261201', 1, 30),
 (1, 2, 2, 'Sin azúcar', 4, '20261120', 2, 0);
INSERT INTO PerfilPedidoDetalle VALUES
 (1, 2, 1, 1, 1, 2, 0, 45, 4.5, 'Capuchino', '', '', 0, '20261201'),
 (1, 2, 1, 2, 3, 1, 0, 60, 0, 'Pastel de chocolate', '', '', 0, '20261201'),
 (1, 2, 2, 1, 2, 3, 3, 35, 0, 'Té chai', '', '', 0, '20261120');
INSERT INTO PerfilNotificacion VALUES
 (1, 1, 0, 1, 'Nuevo menú', 'Ya está aquí el menú de temporada', 0, '20261201'),
 (1, 2, 2, 2, 'Pedido recibido', 'Recibimos tu pedido 1', 0, '20261201'),
 (1, 3, 2, 3, 'Encuesta', '¿Nos recomendarías?', 1, '20261125');
CREATE TABLE Usuario (Id_Usu INTEGER, Id_TUs INTEGER, Usu_Usuario TEXT, Usu_Clave TEXT, Usu_Nombre TEXT, Usu_Apellido TEXT, Usu_Telefono TEXT, Usu_Correo TEXT, Usu_Direccion TEXT, Usu_Imagen TEXT);
INSERT INTO Usuario VALUES
 (2, 1, 'ana', 'secreto', 'Ana', 'López', '5559876543', 'ana@correo.example', 'Calle Pino 3', '');
CREATE TABLE Rss (Rss_URL TEXT, Rss_Canal TEXT, Rss_Titulo TEXT, Rss_Enlace TEXT, Rss_Descripcion TEXT);
INSERT INTO Rss VALUES
 ('http://www.apps.example/rss/cafecentral.xml', 'Café Central', 'Nuevo horario', 'http://www.apps.example/cafecentral/1', 'Abrimos desde las 7 de la mañana'),
 ('http://www.apps.example/rss/cafecentral.xml', 'Café Central', 'Granos de Chiapas', 'http://www.apps.example/cafecentral/2', 'Llegó el café de la nueva cosecha'),
 ('http://www.apps.example/rss/roble.xml', 'Asociación Vecinal Roble', 'Limpieza del parque', 'http://www.apps.example/roble/1', 'Te esperamos el domingo a las 9');
